package viewmodel

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import factory.createViewModel
import owner.ViewModelOwner
import parameter.Parameters
import qualifier.Qualifier
import scope.getScope
import kotlin.reflect.KClass

// 获取ViewModel对象
fun <T : ViewModel> ComponentCallbacks.viewModel(
    qualifier: Qualifier?,
    clazz: KClass<T>,
    owner: () -> ViewModelOwner,
    parameters: (() -> Parameters)?
) =
    getScope().createViewModel(qualifier, owner, clazz, parameters = parameters)
