package app.viewmodel.ext

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.pickFactory
import org.koin.androidx.viewmodel.resolveInstance
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/**
 * The provider is built from the parameters' view model store and a factory from pickFactory.
 * resolveInstance then returns the instance through that provider.
 */
fun <T : ViewModel> Scope.resolveViewModel(viewModelParameters: ViewModelParameter<T>): T {
  val viewModelProvider = ViewModelProvider(viewModelParameters.viewModelStore, pickFactory(viewModelParameters))
  return viewModelProvider.resolveInstance(viewModelParameters)
}

inline fun <T : ViewModel> Scope.createViewModel(
  qualifier: Qualifier? = null,
  owner: () -> ViewModelOwner,
  clazz: KClass<T>,
  noinline extras: (() -> Bundle)? = null,
  noinline parameters: (() -> ParametersHolder)? = null
): T {
  // owner is called once. Both its store and its state registry go into the parameters object.
  val storeOwner = owner()
  return resolveViewModel(
      ViewModelParameter(clazz, qualifier, extras, parameters, storeOwner.store, storeOwner.stateRegistry)
  )
}
