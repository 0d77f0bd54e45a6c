package viewmodel

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import app.viewmodel.ext.createViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

// 获取ViewModel对象
fun <T : ViewModel> ComponentCallbacks.viewModel(
    qualifier: Qualifier?,
    clazz: KClass<T>,
    owner: () -> ViewModelOwner,
    parameters: (() -> ParametersHolder)?
) =
    getKoinScope().createViewModel(qualifier, owner, clazz, parameters = parameters)
