package androidx.databinding;

/**
 * The binding compiler's component interface. Every binding adapter of this app is static, so it
 * has no members.
 */
public interface DataBindingComponent {
}
