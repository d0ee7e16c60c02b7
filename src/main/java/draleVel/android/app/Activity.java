package draleVel.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

/**
 * Activity base that app activities extend instead of android.app.Activity. Each lifecycle method runs
 * the subclass's ctx_ override, whose super.ctx_ call reaches the platform method;
 * super_ctx_ reaches the platform method past the subclass (the activity monitor uses it).
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivityMonitor")
public class Activity extends android.app.Activity {

    @Override
    @InterceptMethod(wrap = true)
    protected void onCreate(Bundle savedInstanceState) {
        ctx_onCreate(savedInstanceState);
    }

    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void super_ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onStart() {
        ctx_onStart();
    }

    protected void ctx_onStart() {
        super.onStart();
    }

    public void super_ctx_onStart() {
        super.onStart();
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onResume() {
        ctx_onResume();
    }

    protected void ctx_onResume() {
        super.onResume();
    }

    public void super_ctx_onResume() {
        super.onResume();
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onPause() {
        ctx_onPause();
    }

    protected void ctx_onPause() {
        super.onPause();
    }

    public void super_ctx_onPause() {
        super.onPause();
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onStop() {
        ctx_onStop();
    }

    protected void ctx_onStop() {
        super.onStop();
    }

    public void super_ctx_onStop() {
        super.onStop();
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onDestroy() {
        ctx_onDestroy();
    }

    protected void ctx_onDestroy() {
        super.onDestroy();
    }

    public void super_ctx_onDestroy() {
        super.onDestroy();
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onBackPressed() {
        ctx_onBackPressed();
    }

    public void ctx_onBackPressed() {
        super.onBackPressed();
    }

    public void super_ctx_onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ctx_onActivityResult(requestCode, resultCode, data);
    }

    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void super_ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @InterceptMethod(wrap = true)
    protected void onSaveInstanceState(Bundle outState) {
        ctx_onSaveInstanceState(outState);
    }

    protected void ctx_onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void super_ctx_onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onCreateOptionsMenu(Menu menu) {
        return ctx_onCreateOptionsMenu(menu);
    }

    public boolean ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean super_ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return ctx_onKeyUp(keyCode, event);
    }

    public boolean ctx_onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public boolean super_ctx_onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onAttachedToWindow() {
        ctx_onAttachedToWindow();
    }

    public void ctx_onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void super_ctx_onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Starts for a result past the subclass's own override; ActivityLifecycle.startLockedActivity
     * calls these by reflection to show the lock screen.
     */
    public void ctx_startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }
}
