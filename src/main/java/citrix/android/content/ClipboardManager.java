/*
 * Routes intercepted clipboard calls either to the platform clipboard or to a
 * CtxClipboardStrategy. Each public read or write method hands the receiver to a matching Advised
 * method, which asks ClipboardAspect whether the target is a proxy. If it is, the Direct method
 * casts it and calls android.content.ClipboardManager; otherwise the strategy answers. Advised
 * methods return Object, so callers cast, and boolean results are boxed and unboxed through
 * AspectJ Conversions.
 */
package citrix.android.content;

import android.content.ClipData;
import android.content.ClipDescription;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.clipboard.CtxClipboardStrategy;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClipboardManager extends citrix.android.text.ClipboardManager
{
    /**
     * Registers the listener straight on the platform clipboard, skipping the proxy check that the
     * reads and writes go through.
     */
    @InterceptMethod
    public static void addPrimaryClipChangedListener(final Object clipboard, final android.content.ClipboardManager.OnPrimaryClipChangedListener primaryClipChangedListener) {
        ((android.content.ClipboardManager)clipboard).addPrimaryClipChangedListener(primaryClipChangedListener);
    }
    
    @InterceptMethod
    public static ClipData getPrimaryClip(final Object clipboard) {
        // The receiver is passed twice: once as the original argument and once as the bound target
        // that the Advised method checks and acts on.
        return (ClipData)getPrimaryClipAdvised(clipboard, ClipboardAspect.aspectOf(), clipboard, null);
    }
    
    @InterceptMethod
    public static ClipDescription getPrimaryClipDescription(final Object clipboard) {
        return (ClipDescription)getPrimaryClipDescriptionAdvised(clipboard, ClipboardAspect.aspectOf(), clipboard, null);
    }
    
    private static final ClipDescription getPrimaryClipDescriptionDirect(final Object clipboard) {
        return ((android.content.ClipboardManager)clipboard).getPrimaryClipDescription();
    }
    
    private static final Object getPrimaryClipDescriptionAdvised(final Object clipboard, final ClipboardAspect clipboardAspect, final Object target, final AroundClosure aroundClosure) {
        // The strategy is fetched before the proxy check, so getStrategy runs on both branches
        // even though only the non-proxy branch uses it.
        final CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        // A proxy target gets the platform's own description; any other target gets the
        // strategy's. The description a caller sees therefore depends only on isProxy.
        return ClipboardAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ClipboardAspect$com_pelvaro_APIContainment_aspects_ClipboardAspect$isProxy(clipboardAspect, target) ? getPrimaryClipDescriptionDirect(target) : strategy.getPrimaryClipDescription();
    }
    
    private static final ClipData getPrimaryClipDirect(final Object clipboard) {
        return ((android.content.ClipboardManager)clipboard).getPrimaryClip();
    }
    
    private static final Object getPrimaryClipAdvised(final Object clipboard, final ClipboardAspect clipboardAspect, final Object target, final AroundClosure aroundClosure) {
        final CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        // This uses the same split as the description: the platform clip for a proxy target, the
        // strategy's clip otherwise.
        return ClipboardAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ClipboardAspect$com_pelvaro_APIContainment_aspects_ClipboardAspect$isProxy(clipboardAspect, target) ? getPrimaryClipDirect(target) : strategy.getPrimaryClip();
    }
    
    @InterceptMethod
    public static CharSequence getText(final Object clipboard) {
        return (CharSequence)getTextAdvised(clipboard, ClipboardAspect.aspectOf(), clipboard, null);
    }
    
    private static final CharSequence getTextDirect(final Object clipboard) {
        return ((android.content.ClipboardManager)clipboard).getText();
    }
    
    private static final Object getTextAdvised(final Object clipboard, final ClipboardAspect clipboardAspect, final Object target, final AroundClosure aroundClosure) {
        final CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        // Text reads follow the same rule, so text and clip reads on one target always come from
        // the same source.
        return ClipboardAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ClipboardAspect$com_pelvaro_APIContainment_aspects_ClipboardAspect$isProxy(clipboardAspect, target) ? getTextDirect(target) : strategy.getText();
    }
    
    @InterceptMethod
    public static boolean hasPrimaryClip(final Object clipboard) {
        // Conversions.booleanValue unboxes the Boolean returned by the advised method.
        return Conversions.booleanValue(hasPrimaryClipAdvised(clipboard, ClipboardAspect.aspectOf(), clipboard, null));
    }
    
    private static final boolean hasPrimaryClipDirect(final Object clipboard) {
        return ((android.content.ClipboardManager)clipboard).hasPrimaryClip();
    }
    
    private static final Object hasPrimaryClipAdvised(final Object clipboard, final ClipboardAspect clipboardAspect, final Object target, final AroundClosure aroundClosure) {
        final CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        // The platform branch boxes its result with Conversions.booleanObject and the strategy
        // branch with Boolean.valueOf, so both hand back a Boolean.
        return ClipboardAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ClipboardAspect$com_pelvaro_APIContainment_aspects_ClipboardAspect$isProxy(clipboardAspect, target) ? Conversions.booleanObject(hasPrimaryClipDirect(target)) : Boolean.valueOf(strategy.hasPrimaryClip());
    }
    
    @InterceptMethod
    public static boolean hasText(final Object clipboard) {
        return Conversions.booleanValue(hasTextAdvised(clipboard, ClipboardAspect.aspectOf(), clipboard, null));
    }
    
    private static final boolean hasTextDirect(final Object clipboard) {
        return ((android.content.ClipboardManager)clipboard).hasText();
    }
    
    private static final Object hasTextAdvised(final Object clipboard, final ClipboardAspect clipboardAspect, final Object target, final AroundClosure aroundClosure) {
        final CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        // The hasText check follows the hasPrimaryClip pattern, so a proxy answer comes from the
        // platform and any other answer from the strategy.
        return ClipboardAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ClipboardAspect$com_pelvaro_APIContainment_aspects_ClipboardAspect$isProxy(clipboardAspect, target) ? Conversions.booleanObject(hasTextDirect(target)) : Boolean.valueOf(strategy.hasText());
    }
    
    /**
     * Like registration, removal goes straight to the platform object without the aspect check.
     */
    @InterceptMethod
    public static void removePrimaryClipChangedListener(final Object clipboard, final android.content.ClipboardManager.OnPrimaryClipChangedListener primaryClipChangedListener) {
        ((android.content.ClipboardManager)clipboard).removePrimaryClipChangedListener(primaryClipChangedListener);
    }
    
    @InterceptMethod
    public static void setPrimaryClip(final Object clipboard, final ClipData clipData) {
        // The clip is passed twice; only the bound copy, boundClipData, reaches the platform or
        // the strategy.
        setPrimaryClipAdvised(clipboard, clipData, ClipboardAspect.aspectOf(), clipboard, clipData, null);
    }
    
    private static final void setPrimaryClipDirect(final Object clipboard, final ClipData primaryClip) {
        ((android.content.ClipboardManager)clipboard).setPrimaryClip(primaryClip);
    }
    
    private static final Object setPrimaryClipAdvised(final Object clipboard, final ClipData clipData, final ClipboardAspect clipboardAspect, final Object target, final ClipData boundClipData, final AroundClosure aroundClosure) {
        final CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        if (ClipboardAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ClipboardAspect$com_pelvaro_APIContainment_aspects_ClipboardAspect$isProxy(clipboardAspect, target)) {
            // Writes go to the same side the reads use for this target, so a later getPrimaryClip
            // on it sees this clip.
            setPrimaryClipDirect(target, boundClipData);
        } else {
            strategy.setPrimaryClip(boundClipData);
        }
        // Returns null on both branches, and setPrimaryClip discards it.
        return null;
    }
    
    @InterceptMethod
    public static void setText(final Object clipboard, final CharSequence charSequence) {
        setTextAdvised(clipboard, charSequence, ClipboardAspect.aspectOf(), clipboard, charSequence, null);
    }
    
    private static final void setTextDirect(final Object clipboard, final CharSequence text) {
        ((android.content.ClipboardManager)clipboard).setText(text);
    }
    
    private static final Object setTextAdvised(final Object clipboard, final CharSequence charSequence, final ClipboardAspect clipboardAspect, final Object target, final CharSequence boundText, final AroundClosure aroundClosure) {
        final CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        // setText mirrors setPrimaryClip: a proxy target writes through to the platform, and any
        // other target writes to the strategy.
        if (ClipboardAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ClipboardAspect$com_pelvaro_APIContainment_aspects_ClipboardAspect$isProxy(clipboardAspect, target)) {
            setTextDirect(target, boundText);
        }
        else {
            strategy.setText(boundText);
        }
        return null;
    }
    
}
