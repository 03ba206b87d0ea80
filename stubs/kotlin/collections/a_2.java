package kotlin.collections;

import android.graphics.Paint;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;

/** Shortened merged helper; only the members called are here, each handing on where it belongs. */
public final class a_2 {
    private a_2() {}

    /** Pulls a coordinate in by a part of the paint's stroke width, so a stroke at an edge is not clipped. */
    public static float a(Paint paint, float divisor, float value) {
        return value - paint.getStrokeWidth() / divisor;
    }

    /** Appends the throwable's message to the builder and returns the text. */
    public static String o(Throwable e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    /** Koin's single(): wraps the definition in a SingleInstanceFactory and indexes it in the module. */
    public static SingleInstanceFactory A(BeanDefinition definition, Module module) {
        SingleInstanceFactory factory = new SingleInstanceFactory(definition);
        module.indexPrimaryType(factory);
        return factory;
    }
}
