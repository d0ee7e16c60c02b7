package citrix.android.content.pm;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.PackageManagerAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Call-site wrappers for android.content.pm.PackageManager. queryIntentActivities runs through
 * PackageManagerAspect, which filters the intent and the answer by the open-in policies;
 * hasSystemFeature answers false for the NFC feature while NFC is blocked.
 */
public class PackageManager {

    private static JoinPoint.StaticPart queryIntentActivitiesJoinPoint;

    static {
        Factory factory = new Factory("PackageManager.java", PackageManager.class);
        queryIntentActivitiesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "queryIntentActivities", "citrix.android.content.pm.PackageManager", "java.lang.Object:android.content.Intent:int", "arg0:arg1:arg2", "", "java.util.List"), 0);
    }

    @InterceptMethod
    public static boolean hasSystemFeature(Object packageManagerObject, String name) {
        if (android.content.pm.PackageManager.FEATURE_NFC.equals(name) && PolicyManager.isBlocked("NFC", false)) {
            return false;
        }
        return ((android.content.pm.PackageManager) packageManagerObject).hasSystemFeature(name);
    }

    @InterceptMethod
    @SuppressWarnings("unchecked")
    public static List<ResolveInfo> queryIntentActivities(Object packageManagerObject, Intent intent, int flags) {
        JoinPoint joinPoint = Factory.makeJP(queryIntentActivitiesJoinPoint, null, null,
                new Object[]{packageManagerObject, intent, Conversions.intObject(flags)});
        // The closure's state holds the intent and flags first, where the advice's proceed puts the
        // filtered intent and flags it queries with; the manager follows, then the join point.
        AroundClosure closure = new AroundClosure(new Object[]{intent, Conversions.intObject(flags), packageManagerObject, joinPoint}) {
            @Override
            public Object run(Object[] state) {
                return ((android.content.pm.PackageManager) state[2]).queryIntentActivities(
                        (Intent) state[0], Conversions.intValue(state[1]));
            }
        };
        ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(0);
        try {
            return (List<ResolveInfo>) PackageManagerAspect.aspectOf().aroundIntentquery(intent, flags, proceedingJoinPoint);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
