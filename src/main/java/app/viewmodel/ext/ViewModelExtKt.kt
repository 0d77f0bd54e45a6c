package app.viewmodel.ext

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import l8.b_2
import l8.c_2
import kotlin.reflect.KClass

/**
 * The provider is built from the parameters' f() and a factory from c_2.a. c_2.b then returns the
 * instance through that provider.
 */
fun <T : ViewModel> a9.a_2.resolveViewModel(viewModelParameters: b_2<T>): T {
  val viewModelProvider = ViewModelProvider(viewModelParameters.f(), c_2.a(this, viewModelParameters))
  return c_2.b(viewModelProvider, viewModelParameters)
}

inline fun <reified T : ViewModel> a9.a_2.createViewModel(
  qualifier: y8.a_2? = null,
  owner: () -> l8.a_2,
  clazz: KClass<T>,
  noinline extras: (() -> Bundle)? = null,
  noinline parameters: (() -> x8.a_2)? = null
): T {
  // owner is called once. Both its b() and a() go into the parameters object.
  val storeOwner = owner()
  return resolveViewModel(
      b_2(clazz, qualifier, extras, parameters, storeOwner.b(), storeOwner.a())
  )
}
