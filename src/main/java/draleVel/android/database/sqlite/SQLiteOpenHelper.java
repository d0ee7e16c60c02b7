/*
 * Routes each call to getReadableDatabase or getWritableDatabase through the Plugin aspect before
 * the framework SQLiteOpenHelper opens the database. Each public override builds an AspectJ join
 * point from a static part prepared at class load. The matching advice method then looks up a
 * CtxPluginAnnotation for that signature, asks the Plugin to attach a handler to this object, and
 * drives the handler through a before phase, a run decision and an after phase. The per-object
 * handler, obj and ctxLock fields back the ObjectContext interface, whose context and handler
 * methods delegate to static Plugin methods. The class stays abstract, so subclasses still supply
 * the framework's onCreate and onUpgrade.
 */
package draleVel.android.database.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.Plugin;
import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.APIContainment.helper.ObjectContext;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxSQLiteOpenHelper")
public abstract class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper implements ObjectContext {
	 static {
		 // Runs once at class load, before any instance can call the two getters. The static parts
		 // it assigns are declared further down without initializers, so those later declarations
		 // do not reset them to null.
		 initJoinPoints();
	 } 

	/**
	 * Fields of the ObjectContext contract. The constructors have Plugin initialize each one, and
	 * Plugin reads and writes them through the interFieldGet and interFieldSet methods.
	 */
	public Object ctxLock;
	public CtxInvocationHandler handler;
	public Object obj;
	
	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Plugin initializes handler, obj and ctxLock for this instance. The language makes this
		// follow super(...), and until it runs all three fields hold null.
		Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(this);
		Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(this);
		Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(this);
	}

	/**
	 * Same field setup as the four-argument constructor, with the error handler passed on to the
	 * framework.
	 */
	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
	        int version, DatabaseErrorHandler errorHandler) {
	    super(context, name, factory, version, errorHandler);
	    Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(this);
	    Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(this);
	    Plugin.ajc$interFieldInit$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(this);
	}

	

	private static void initJoinPoints() {
		// Both signatures describe public (modifier string "1", matching Modifier.PUBLIC),
		// no-argument methods returning SQLiteDatabase. The advice passes them to the Plugin's
		// getMethod and getAnnotation lookups.
		Factory factory = new Factory("<Unknown>", SQLiteOpenHelper.class);
        writableDatabaseJp = factory.makeSJP("method-execution", factory.makeMethodSig(
                "1", "getWritableDatabase",
                "draleVel.android.database.sqlite.SQLiteOpenHelper", "", "", "",
                "android.database.sqlite.SQLiteDatabase"),
                0);
        readableDatabaseJp = factory.makeSJP("method-execution", factory.makeMethodSig(
                "1", "getReadableDatabase",
                "draleVel.android.database.sqlite.SQLiteOpenHelper", "", "", "",
                "android.database.sqlite.SQLiteDatabase"),
                0);

	}
    private static JoinPoint.StaticPart readableDatabaseJp;
    /**
     * Opens through ctx_getReadableDatabase, which calls super and so does not re-enter the
     * intercepted override.
     */
    private static final SQLiteDatabase getReadableDatabaseBody(SQLiteOpenHelper whoAmI, JoinPoint thisJoinPoint) {
    		return (SQLiteDatabase)whoAmI.ctx_getReadableDatabase();
    }

	/**
	 * Returns the opened database, or null when the handler's decision phase answers false. The
	 * two JoinPoint arguments are the same object built in getReadableDatabase.
	 */
	private static final Object getReadableDatabaseAdvice(SQLiteOpenHelper whoAmI, JoinPoint thisJoinPoint,
	    Plugin aspect,
	    AroundClosure normal,
	    JoinPoint jp) {
   
		Signature sig = null;
		Method m = null;
		CtxInvocationHandler handler;
		Object wrapper;
		Object returnval = null;
		Object callee = null;

		callee = jp.getThis();
		sig = (Signature)jp.getSignature();
		m = aspect.getMethod(sig);
		try {
			CtxPluginAnnotation oAnno = aspect.getAnnotation(sig);
			// Either fallback here, no annotation or no handler after setHandler, opens the
			// database directly with no before or after phase.
			if (oAnno == null) {
				return getReadableDatabaseBody(whoAmI, thisJoinPoint);
			}
			String pluginPath = oAnno.plugin();
			aspect.setHandler(pluginPath, callee, oAnno);
			handler = ((ObjectContext)callee).getHandler(pluginPath);
			if (handler == null) {
				return getReadableDatabaseBody(whoAmI, thisJoinPoint);
			}
		} catch (java.lang.IncompatibleClassChangeError ex) {
			Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// 0 = before, 1 = should the original method run, 2 = after
		handler.invoke(CtxInvocationHandler.PHASE_BEFORE, callee, m,
				jp.getArgs(), ((ObjectContext)callee).getContext());
		// The decision result is cast to Boolean. For example, true opens the database and returns
		// it, while false skips the open and leaves returnval null, though the after phase still
		// runs.
		wrapper = handler.invoke(
				1, callee, m, jp.getArgs(), ((ObjectContext)callee).getContext());
		if (((Boolean) wrapper).booleanValue()) {
			returnval = getReadableDatabaseBody(whoAmI, thisJoinPoint);
		}
		// The after phase is reached only if the before phase, the decision and the open did not
		// throw. An exception from the body propagates past it.
		handler.invoke(CtxInvocationHandler.PHASE_AFTER, callee, m,
				jp.getArgs(), ((ObjectContext)callee).getContext());
		return returnval;
	}

	@Override
	@InterceptMethod(wrap = true)
	public SQLiteDatabase getReadableDatabase() {
		// This helper is passed as both the executing object and the target, so callee in the
		// advice, taken from jp.getThis(), is this helper.
		JoinPoint pp = Factory.makeJP(readableDatabaseJp, this, this);
		Plugin aspectCtxPlugin =  Plugin.aspectOf();
		return (SQLiteDatabase) getReadableDatabaseAdvice(this, pp, aspectCtxPlugin, null, pp);
	}
	
	 private static JoinPoint.StaticPart writableDatabaseJp;
	 private static final SQLiteDatabase getWritableDatabaseBody(SQLiteOpenHelper whoAmI, JoinPoint thisJoinPoint) {
	    		return (SQLiteDatabase)whoAmI.ctx_getWritableDatabase();
	    }

		/**
		 * Mirrors the readable advice step for step and differs only in which body method it
		 * calls.
		 */
		private static final Object getWritableDatabaseAdvice(SQLiteOpenHelper whoAmI, JoinPoint thisJoinPoint,
		    Plugin aspect,
		    AroundClosure normal,
		    JoinPoint jp) {
	   
			Signature sig = null;
			Method m = null;
			CtxInvocationHandler handler;
			Object wrapper;
			Object returnval = null;
			Object callee = null;

			callee = jp.getThis();
			sig = (Signature)jp.getSignature();
			m = aspect.getMethod(sig);
			try {
				CtxPluginAnnotation oAnno = aspect.getAnnotation(sig);
				if (oAnno == null) {
					return getWritableDatabaseBody(whoAmI, thisJoinPoint);
				}
				String pluginPath = oAnno.plugin();
				aspect.setHandler(pluginPath, callee, oAnno);
				handler = ((ObjectContext)callee).getHandler(pluginPath);
				if (handler == null) {
					return getWritableDatabaseBody(whoAmI, thisJoinPoint);
				}
			} catch (java.lang.IncompatibleClassChangeError ex) {
				Log.e("MDX-aspects", "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
				throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			handler.invoke(CtxInvocationHandler.PHASE_BEFORE, callee, m,
					jp.getArgs(), ((ObjectContext)callee).getContext());
			wrapper = handler.invoke(
					1, callee, m, jp.getArgs(), ((ObjectContext)callee).getContext());
			// As on the readable path, false skips the open, and the method returns null once the
			// after phase has run.
			if (((Boolean) wrapper).booleanValue()) {
				returnval = getWritableDatabaseBody(whoAmI, thisJoinPoint);
			}
			handler.invoke(CtxInvocationHandler.PHASE_AFTER, callee, m,
					jp.getArgs(), ((ObjectContext)callee).getContext());
			return returnval;
		}

		@Override
		@InterceptMethod(wrap = true)
		public SQLiteDatabase getWritableDatabase() {
			// Uses the writable static part, so the signature the Plugin sees names
			// getWritableDatabase.
			JoinPoint pp = Factory.makeJP(writableDatabaseJp, this, this);
			Plugin aspectCtxPlugin =  Plugin.aspectOf();
			return (SQLiteDatabase) getWritableDatabaseAdvice(this, pp, aspectCtxPlugin, null, pp);
		}
		
		/**
		 * Here super is the framework class, so these helpers open the database without passing
		 * back through the advice. The body methods depend on this to avoid endless recursion.
		 */
		public SQLiteDatabase ctx_getReadableDatabase() {
			return (SQLiteDatabase) super.getReadableDatabase();
		}
		public SQLiteDatabase ctx_getWritableDatabase() {
			return (SQLiteDatabase) super.getWritableDatabase();
		}
		
		/**
		 * Same framework calls as the ctx_ pair, without the cast.
		 */
		public SQLiteDatabase super_ctx_getReadableDatabase() {
			return super.getReadableDatabase();
		}
		public SQLiteDatabase super_ctx_getWritableDatabase() {
			return super.getWritableDatabase();
		}

		/**
		 * Accessors for the ObjectContext fields. The matching setters below overwrite the field
		 * each time they are called.
		 */
		@Override
		public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock() {
			return ctxLock;
		}

		@Override
		public CtxInvocationHandler ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler() {
			return handler;
		}

		@Override
		public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj() {
			return obj;
		}

		@Override
		public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$ctxLock(Object ctxLock) {
			this.ctxLock = ctxLock;
		}

		@Override
		public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$handler(CtxInvocationHandler handler) {
			this.handler = handler;
		}

		@Override
		public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$obj(Object obj) {
			this.obj = obj;
		}

		/**
		 * Each ObjectContext method here holds no logic of its own and passes this object to the
		 * matching static Plugin method.
		 */
		@Override
		public Object getContext() {
			return Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getContext(this);
		}

		/**
		 * The advice calls this right after the aspect's setHandler, and when it returns null the
		 * advice falls back to the plain open.
		 */
		@Override
		public CtxInvocationHandler getHandler(String pluginPath) {
			return Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$getHandler(this,
					pluginPath);
		}

		@Override
		public void setContext(Object context) {
			Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$setContext(this,
					context);
		}

		@Override
		public void setHandler(String pluginPath, CtxInvocationHandler handler) {
			Plugin.ajc$interMethod$com_pelvaro_APIContainment_aspects_Plugin$com_pelvaro_APIContainment_helper_ObjectContext$setHandler(this,
					pluginPath, handler);
		}
		
}
