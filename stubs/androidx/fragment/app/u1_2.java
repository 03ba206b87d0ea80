package androidx.fragment.app;

/** Shortened androidx.fragment SpecialEffectsController.Operation entry. */
public class u1_2 {
}
