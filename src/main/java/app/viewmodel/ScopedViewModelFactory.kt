package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import l8.b_2

class ScopedViewModelFactory<T : ViewModel>(
    private val scope: a9.a_2,
    private val parameters: b_2<T>
) : ViewModelProvider.Factory {
  /**
   * modelClass is ignored. The instance comes from scope.c, called with three values taken from
   * parameters.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return scope.c(parameters.a(), parameters.c(), parameters.b()) as T
  }
}
