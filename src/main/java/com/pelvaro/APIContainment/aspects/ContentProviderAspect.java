/*
 * Intercepts content providers in this app. On creation and on attach, it initializes
 * PolicyManager with the provider's context. Around query, insert, delete and update, it decides
 * whether the calling uid may reach the provider. A caller whose uid equals the app's own uid
 * always passes; any other caller goes through isClientAllowed, which applies the open-in policy
 * and, in the restricted case, asks a remote provider found through MDXDiscovery. Positive answers
 * are cached per uid in a shared static list until invalidateAllowedList clears it. getContext is
 * also wrapped so that a proxy application object can be swapped for the real one when reflection
 * reaches it.
 */
package com.pelvaro.APIContainment.aspects;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.openin.CtxApplicationChooser;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.APIContainment.policies.PolicyProviderConstants.OpenInPolicyValues;
import com.pelvaro.APIContainment.policies.PolicyProviderInterface;
import com.pelvaro.mdx.common.MDXDiscovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.internal.lang.annotation.ajcDeclareParents;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.internal.AroundClosure;

@Aspect
public class ContentProviderAspect
{
    private static final String TAG = "ContentProviderAspect";
    /**
     * Process-wide cache of calling uids that the remote provider approved. It is synchronized
     * because provider calls from other processes arrive on binder threads. Only approvals are
     * stored, so a denied uid is asked again on every call.
     */
    private static List<Integer> allowedList = Collections.synchronizedList( new ArrayList<Integer>() );
    private static final String URI_SCHEME = "citrix";
    private static final String URI_PATH_CONTENTPROVIDER = "/contentprovider";
    private static final String COLUMN_ALLOW_PROVIDER_CLIENT = "AllowProviderClient";

    static CtxInvocationHandler handler = null;
    static boolean bInitialized = false;

    public static void addToAllowedList(int uid)
    {
        allowedList.add(uid);
    }

    /**
     * Matches onCreate of any type under that package tree whose name contains ContentProvider,
     * not only direct subclasses.
     */
    @Pointcut(value = "execution(* draleVel.android.content..*ContentProvider*.onCreate(..))")
    void onCreateContentProvider()
    {
    }
    
    /**
     * <p>Initializes the policy manager with the content provider's context
     * before the provider's onCreate runs.
     */
    @Around(value = "onCreateContentProvider()")
    public Object aroundOnCreate(AroundClosure closure, JoinPoint pjp)
    {
        Object result = null;
        // If getThis is not a ContentProvider, policy setup is skipped but onCreate still runs.
        if ((pjp.getThis() instanceof ContentProvider))
        {
            Context context = ((ContentProvider) pjp.getThis()).getContext();
            PolicyManager.initialize(context);
        }
        result = ContentProviderAspect.proceedOnCreate(closure);
        return result;
    }
    static Object proceedOnCreate(AroundClosure aroundClosure)
    { 
        try {
            // The closure runs the original onCreate; the array is empty because this advice binds
            // no arguments.
            return (Object) aroundClosure.run(new Object[0]);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            // The closure can throw what the advised method declares; it is passed on unchecked.
            throw new org.aspectj.lang.SoftException(t);
        }
    }

    /**
     * Makes every type matched by the pattern take ObjectContext as a parent; isExtends is false,
     * so it is added as an interface, not a superclass.
     */
    @ajcDeclareParents(targetTypePattern = "draleVel.android.content..*ContentProvider*", isExtends = false, parentTypes = "com.pelvaro.APIContainment.helper.ObjectContext")
    void declareObjectContext()
    {
    }
   
    @Pointcut(value = "execution(* citrix.android.content.ContentProvider.getContext(..))")
    void getContentProviderContext()
    {
    }
    
    @Around(value = "getContentProviderContext()")
    public Object aroundGetContext(AroundClosure closure)
    {
        Object result = null;
        result = ContentProviderAspect.proceedGetContext(closure);
        
        // The check uses the simple class name, so no link to the proxy class is needed here. A
        // context whose class is named CtxProxyApp triggers the reflective lookup.
        if (result != null
                && result.getClass().getSimpleName().equals("CtxProxyApp"))
        {
            Object tempResult = getRealContentProviderContext();
            if (tempResult != null)
            {
                return tempResult;
            }
        }
        // No real application object was substituted; proceed again for the context
        result = ContentProviderAspect.proceedGetContext(closure);
        return result;
    }
    static Object proceedGetContext(AroundClosure aroundClosure)
    { 
        try {
            return (Object) aroundClosure.run(new Object[0]);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            // The closure can throw what the advised method declares; it is passed on unchecked.
            throw new org.aspectj.lang.SoftException(t);
        }
    }

    @Pointcut(value = "execution(* draleVel.android.content..*ContentProvider*.attachInfo(..))")
    void onattachInfoContentProvider()
    {
    }

    @Around(value = "(onattachInfoContentProvider() && args(context, ..))")
    public Object aroundAttachInfo(Context context, AroundClosure closure)
    {
        // -1 marks that clearCallingIdentity was never reached, so the finally block restores only
        // a token that was actually obtained.
        long token = -1;
        Object result = null;
        try
        {
            // With the identity cleared, binder calls made during policy setup carry this app's
            // uid instead of the uid of the process that triggered attachInfo.
            token = Binder.clearCallingIdentity();
            // Initialize the policy manager
            PolicyManager.initialize(context);
            result = ContentProviderAspect.proceedAttachInfo(context, closure);
            return result;
        }
        finally
        {
            if (token != -1)
                Binder.restoreCallingIdentity(token);
        }
    }
    static Object proceedAttachInfo(Context context, AroundClosure aroundClosure)
    { 
        try {
            // The bound context is handed back as the first argument, so attachInfo receives the
            // value bound by args(context, ..).
            return (Object) aroundClosure.run(new Object[] { context });
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new org.aspectj.lang.SoftException(t);
        }
    }

    @Pointcut(value = "(execution(public * draleVel.android.content.ContentProvider.query(..)) || " +
                      "execution(public * draleVel.android.content.ContentProvider.insert(..)) || " +
                      "execution(public * draleVel.android.content.ContentProvider.delete(..)) || " +
                      "execution(public * draleVel.android.content.ContentProvider.update(..)))")
    void onContentProviderMethods()
    {
    }

    @Around(value = "onContentProviderMethods()")
    public Object aroundContentProviderMethods(AroundClosure closure, JoinPoint pjp)
    {
        Object result = null;
        // pid receives the uid of the process making the current binder call, or this process's
        // own uid for a local call.
        int pid = Binder.getCallingUid();       
        boolean allowed = false;

        Context context = ((ContentProvider) pjp.getThis()).getContext();
        
        // Check to see if the client is from the same app or a different one
        int uid = context.getApplicationInfo().uid;
        // For example, the app with uid 10123 calling its own provider gives pid == uid, and the
        // policy check is skipped.
        if (pid == uid)
        {
            allowed = true;
        }
        else
        {
            // The identity is cleared so that the package-manager and remote-provider calls inside
            // isClientAllowed run as this app. It is restored before the provider method runs.
            long token = Binder.clearCallingIdentity();
            allowed = isClientAllowed(pid, context);
            Binder.restoreCallingIdentity(token);
        }
    
        // When access is denied, the original method never runs and null is returned to the woven
        // call site.
        if (allowed)
        {
            result = ContentProviderAspect.proceedContentProviderMethods(closure);
        }
        return result;
    }
    static Object proceedContentProviderMethods(AroundClosure aroundClosure)
    {
        try {
            return (Object) aroundClosure.run(new Object[0]);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            // The closure can throw what the advised method declares; it is passed on unchecked.
            throw new org.aspectj.lang.SoftException(t);
        }
    }

    /**
     * Returns null when the proxy class or its public no-argument getRealApplication method cannot
     * be found, or when invoking it fails. The null receiver means getRealApplication is called as
     * a static method.
     */
    protected Object getRealContentProviderContext()
    {
        Object result = null;
        java.lang.reflect.Method getRealAppMethod = null;

        // Get the method reference to retrieve the real application object
        try
        {
            Class<?> ctxProxyAppClass = Class.forName("com.pelvaro.MAM.Android.ManagedApp.CtxProxyApp");
            getRealAppMethod = ctxProxyAppClass.getMethod("getRealApplication");
        }
        catch (Exception ex)
        {
        }
    
        // Get the real application object
        if (getRealAppMethod != null)
        {
            try
            {
                result = getRealAppMethod.invoke(null, new Object[0]);
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }
    
    protected boolean isClientAllowed(int pid, Context context)
    {
        // Starts as true, so in the restricted case a caller that matches any exemption is allowed
        // without a remote check.
        boolean allowed = true;
        OpenInPolicyValues openInType = PolicyManager.getOpenInPolicy(false);
        switch (openInType)
        {
        case RESTRICTED:
            Log.d(TAG, "Restricted");
            String callingPkgName = context.getPackageManager().getNameForUid(pid);

            // Only a caller outside this process's uid that is neither an exempted uid nor an
            // exempted package is checked remotely.
            if ((pid != Process.myUid()) &&
                !CtxApplicationChooser.isExemptedUID(context, pid) &&
                !CtxApplicationChooser.isCallerExempted(callingPkgName))
            {
                Log.d(TAG, "Different process. Checking access");
                // Check to see if the provider is permitted to access this app
                allowed = isProviderClientAllowed(pid);
                Log.d(TAG, "Access allowed = " + allowed);
            }
            break;
    
        case UNRESTRICTED:
            Log.d(TAG, "Unrestricted");
            allowed = true;
            break;
    
        // BLOCKED and any unlisted policy value deny unless an exemption below applies.
        case BLOCKED:
            // fall through
        default:
            Log.d(TAG, "Blocked");
            allowed = false;

            // If this request is from the same process OR
            // from an exempted uid OR from an exempted caller, allow it

            callingPkgName = context.getPackageManager().getNameForUid(pid);

            // For example, a caller whose uid equals Process.myUid() is allowed even under the
            // blocked policy.
            if ((pid == Process.myUid()) ||
                CtxApplicationChooser.isExemptedUID(context, pid) ||
                CtxApplicationChooser.isCallerExempted(callingPkgName))
            {
                allowed = true;
                Log.d(TAG, "Same/Exempted app");
            }
            break;
        }
        return allowed;
    }

    public boolean isProviderClientAllowed(int pid)
    {
        boolean allowed = false;
        ContentResolver resolver = PolicyManager.getCtxContentResolver();
        android.content.Context context = PolicyManager.getContext();
        
        // If the remote provider cannot be confirmed, allowed stays false and the caller is
        // denied.
        if (MDXDiscovery.confirmOrMigrateProvider(context))
        {
            // A uid already approved in this process skips the remote query.
            if (!isPresentInAllowedList(pid))
            {
                // A null client means no provider is reachable under that authority, so allowed
                // stays false.
                ContentProviderClient providerClient = resolver.acquireContentProviderClient(MDXDiscovery.getUriAuthority());
                if (providerClient != null)
                {
                    Cursor cursor = null;
                    String SecurityGroup = PolicyProviderInterface.getSecurityGroup(); 
                    // This string is the selection sent to the provider; with security group G and
                    // uid 10123, it is G:10123.
                    String combinedID = SecurityGroup + ":" + Integer.toString(pid);
                    
                    Uri uri = new Uri.Builder().scheme(URI_SCHEME)
                                               .path(URI_PATH_CONTENTPROVIDER)
                                               .authority(MDXDiscovery.getUriAuthority())
                                               .build();
                    try
                    {
                        // A RemoteException leaves cursor null, so the caller is denied and
                        // nothing is cached.
                        cursor = providerClient.query(uri, new String[] { COLUMN_ALLOW_PROVIDER_CLIENT }, combinedID, null, null);
                    }
                    catch(RemoteException e)
                    {
                        Log.w(TAG, "MDXProviderClient Query failed", e);
                    }
    
                    if ((cursor != null) && (cursor.moveToFirst()))
                    {
                        // Boolean.parseBoolean returns true only for the text true in any letter
                        // case; any other text, or null, gives false.
                        allowed = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COLUMN_ALLOW_PROVIDER_CLIENT)));
                        if (allowed)
                        {
                            addToAllowedList(pid);
                        }
                        cursor.close();
                    }
                    else if (cursor != null)
                    {
                        cursor.close();
                    }
                    // The client is released after every attempt, whether or not a row came back.
                    providerClient.release();
                }
            }
            else
            {
                allowed = true;
            }
        }
        else
        {
            Log.w(TAG, "Failed to find MDX Provider in the installed version of Example Host App");
        }
        return allowed;
    }

    /**
     * After clearing, the next restricted call from each uid asks the remote provider again.
     */
    public static void invalidateAllowedList()
    {
        allowedList.clear();
    }
      
    /**
     * If two threads approve the same uid at once, it can be added twice; contains only tests
     * presence, so the result is unchanged.
     */
    public static boolean isPresentInAllowedList(int uid)
    {
        return allowedList.contains(uid);
    }

    // ---- aspect instance and the accessors the woven wrappers call ----
    public static ContentProviderAspect ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            // If construction fails, the cause is kept so aspectOf can report it.
            ajc$perSingletonInstance = new ContentProviderAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    public static ContentProviderAspect aspectOf() {
        // Throws NoAspectBoundException, carrying the stored construction failure, when the
        // singleton does not exist.
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com_pelvaro_APIContainment_aspects_ContentProviderAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * Public bridge that lets woven code outside this class call the protected
     * getRealContentProviderContext on the given aspect instance.
     */
    public static Object ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ContentProviderAspect$com_pelvaro_APIContainment_aspects_ContentProviderAspect$getRealContentProviderContext(ContentProviderAspect aspect) {
        return aspect.getRealContentProviderContext();
    }
}
