/*
 * Tests of the Koin wiring: KoinAppManager allows only one started application at a time, a
 * definition registered by hand resolves under its own type and under a bound type, and a view
 * model is kept per ViewModelStore. Modules are built by saving instance factories under keys, not
 * through the Koin DSL.
 */
package koin

import android.content.ComponentCallbacks
import android.content.res.Configuration
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import app.viewmodel.ScopedViewModelFactory
import di.module.DefinitionRegistry
import di.module.ModuleFactory
import koin.app.KoinAppManager
import koin.app.startKoin
import koin.scope.createInstanceKey
import org.junit.After
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.registry.ScopeRegistry
import org.koin.dsl.koinApplication
import viewmodel.viewModel

class KoinPartsTest {
  class Engine : Runnable {
    override fun run() {}
  }

  class Counter : ViewModel()

  private val root = ScopeRegistry.rootScopeQualifier

  /**
   * Runs after each test, so every test begins with no global Koin application started.
   */
  @After
  fun stop() = stopKoin()

  @Test
  fun managerStartsOneApplicationOnly() {
    assertThrows(IllegalStateException::class.java) { KoinAppManager.getKoin() }
    val app = KoinAppManager.startKoin { }
    assertSame(app.koin, KoinAppManager.getKoin())
    assertThrows(KoinAppAlreadyStartedException::class.java) { KoinAppManager.startKoin { } }
  }

  @Test
  fun definitionsResolveByPrimaryAndBoundType() {
    val module = ModuleFactory.createModule {
      val factory = SingleInstanceFactory(BeanDefinition(root, Engine::class, null, { Engine() }, Kind.Singleton, emptyList()))
      // The key uses the same type, no qualifier and the root scope of the definition, which is
      // what get<Engine>() looks up.
      saveMapping(createInstanceKey(Engine::class, null, root), factory)
      // Also binds Runnable to this same factory, and since it is a singleton both types give one
      // Engine.
      DefinitionRegistry.registerDefinition(this to factory, Runnable::class)
    }
    val koin = koinApplication { modules(module) }.koin
    assertTrue(koin.get<Engine>() is Engine)
    assertSame(koin.get<Engine>(), koin.get<Runnable>())
  }

  @Test
  fun viewModelsComeFromTheScopeForTheirOwner() {
    startKoin {
      modules(ModuleFactory.createModule {
        val definition = BeanDefinition(root, Counter::class, null, { Counter() }, Kind.Factory, emptyList())
        // A factory definition makes a new Counter on each resolution, so the sameness asserted
        // below comes from the ViewModelStore keeping it.
        saveMapping(createInstanceKey(Counter::class, null, root), FactoryInstanceFactory(definition))
      })
    }
    // Serves only as the receiver of the viewModel extension, and its callbacks do nothing.
    val callbacks = object : ComponentCallbacks {
      override fun onConfigurationChanged(newConfig: Configuration) {}

      override fun onLowMemory() {}
    }
    val store = ViewModelStore()
    val first = callbacks.viewModel(null, Counter::class, { ViewModelOwner(store) }, null)
    assertSame(first, callbacks.viewModel(null, Counter::class, { ViewModelOwner(store) }, null))
    // A fresh store holds no Counter yet, so a new one is created.
    assertNotSame(first, callbacks.viewModel(null, Counter::class, { ViewModelOwner(ViewModelStore()) }, null))

    val scope = GlobalContext.get().scopeRegistry.rootScope
    val factory = ScopedViewModelFactory(scope, ViewModelParameter(Counter::class, null, null, null, store, null))
    assertTrue(factory.create(Counter::class.java) is Counter)
  }
}
