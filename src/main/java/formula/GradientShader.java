package formula;

import android.graphics.Shader;

import com.valroro.iphone.CGRect;

/**
 * Shader that carries a gradient fill and the bounds it is drawn in.
 */
public final class GradientShader extends Shader {
    /**
     * Both fields keep the objects passed in, not copies.
     */
    public final GradientFill spec;
    public final CGRect bounds;

    public GradientShader(GradientFill fill, CGRect bounds) {
        this.spec = fill;
        this.bounds = bounds;
    }
}
