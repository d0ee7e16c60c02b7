package com.pelvaro.mdx.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvaro.mdx.analytics.AnalyticsLevel;
import com.pelvaro.mdx.analytics.AnalyticsTracker;
import com.pelvaro.mdx.cache.CacheDatabaseHelper;
import com.pelvaro.mdx.cache.FeatureCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureServiceTest {

    private static void cacheFlag(Context context, String name, long value) {
        FeatureCache cache = new FeatureCache(CacheDatabaseHelper.getInstance(context));
        cache.name = name;
        cache.value = value;
        cache.save();
    }

    @Test
    public void cachedFlagsAreServedAndExtendedAnalyticsRaisesTheAnalyticsLevel() {
        Context context = RuntimeEnvironment.getApplication();
        cacheFlag(context, "  feature-cache-time", System.currentTimeMillis());
        cacheFlag(context, "extended-analytics", 1);
        cacheFlag(context, "new-toolbar", 0);

        FeatureService.init(context);

        assertTrue(FeatureService.isFeatureEnabled(context, "extended-analytics"));
        assertFalse(FeatureService.isFeatureEnabled(context, "new-toolbar"));
        assertFalse(FeatureService.isFeatureEnabled(context, "never-defined"));
        FeatureService.updateAnalyticsMode(context);
        assertEquals(AnalyticsLevel.AGGRESSIVE, AnalyticsTracker.getLevel());
    }

    @Test
    public void toastForAFeatureThatIsNotEnabledReadsAsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        java.lang.reflect.Constructor<?> toast = Class.forName("com.pelvaro.mdx.feature.launchdarkly.FeatureToast")
                .getDeclaredConstructors()[0];
        toast.setAccessible(true);
        ((Runnable) toast.newInstance(null, context, " new-toolbar ", false)).run();
        assertEquals("Feature new-toolbar disabled", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
