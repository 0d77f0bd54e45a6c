package com.quadelix.kpopyoutube.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quadelix.kpopyoutube.ui.list.MainActivity

/**
 * The launcher, also opened by a new-video notification: it leads to the list.
 */
class SplashActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    startActivity(Intent(this, MainActivity::class.java))
    finish()
  }
}
