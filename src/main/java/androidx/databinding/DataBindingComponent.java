package androidx.databinding;

/**
 * Written by the binding compiler for each app: the instance binding adapters that layouts use.
 * This app's layouts use none, so it declares no getter.
 */
public interface DataBindingComponent {
}
