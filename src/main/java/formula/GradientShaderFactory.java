/*
 * Supplies a ShapeDrawable with a horizontal shading shader, sized to the scroll view's current
 * width. The shading is black, most opaque at both edges and fully clear at the centre.
 */
package formula;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import com.valroro.infopopover.HorizWheelPicker;
import com.valroro.iphone.HorizScrollView;

public final class GradientShaderFactory extends ShapeDrawable.ShaderFactory {

    private HorizScrollView scrollView;

    /**
     * Only the scroll view is kept; the wheel picker argument is not stored.
     */
    public GradientShaderFactory(final HorizWheelPicker horizontalWheelPicker, final HorizScrollView scrollView) { this.scrollView = scrollView; }
    
    @Override
    public final Shader resize(int width,int height)
    {
        // The width and height passed in are ignored; the gradient spans the scroll view's width.
        // For example, 300 px is clear at x=150 and repeats every 300 px.
        final float tileWidth = scrollView.getWidth();
        final int[]    colors = new int[] {  
                                Color.argb(70, 0, 0, 0),
                                Color.argb(30, 0, 0, 0),
                                Color.argb(10, 0, 0, 0),
                                Color.argb(0, 0, 0, 0),
                                Color.argb(10, 0, 0, 0),
                                Color.argb(30, 0, 0, 0),
                                Color.argb(70, 0, 0, 0),
                              };

        float[] positions = new float[] {0f,0.1f,0.35f,0.5f,0.65f,0.9f,1f };

        return new LinearGradient(0, 0, (int) tileWidth, 0,colors,positions, Shader.TileMode.REPEAT);   
    }
}
