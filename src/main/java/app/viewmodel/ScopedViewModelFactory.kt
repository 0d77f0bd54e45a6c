package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.scope.Scope

class ScopedViewModelFactory<T : ViewModel>(
    private val scope: Scope,
    private val parameters: ViewModelParameter<T>
) : ViewModelProvider.Factory {
  /**
   * modelClass is ignored. The instance comes from scope.get, called with the class, qualifier and
   * parameters of parameters.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return scope.get(parameters.clazz, parameters.qualifier, parameters.parameters) as T
  }
}
