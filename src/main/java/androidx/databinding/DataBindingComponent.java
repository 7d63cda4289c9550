package androidx.databinding;

/**
 * The binding component that the data-binding compiler generates; the app's bindings use no
 * component-provided adapters, so it has no members.
 */
public interface DataBindingComponent {
}
