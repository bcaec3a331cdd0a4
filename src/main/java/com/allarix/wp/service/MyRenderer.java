/*
 * Plugs app-specific pieces into the JokoRenderer base: a static factory builds this renderer, and
 * two overridden hooks create a fresh MyParams and a Scene built from the context and those
 * params.
 */
package com.allarix.wp.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.allarix.wp.gl.Scene;
import com.allarix.wp.lib.gl.IParams;
import com.allarix.wp.lib.gl.IScene;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.settings.MyParams;

/**
 * 
 * Simple renderer.
 *
 */
public class MyRenderer extends JokoRenderer 
	implements SharedPreferences.OnSharedPreferenceChangeListener
{
	// 로그 출력용 태그
	public static final String TAG = "MyRenderer";
	
	MyParams mParams = new MyParams();
	SceneBase scene;
	
	public MyRenderer(Context context, boolean standardRenderer, int iDepthSize ) {
		super(context, standardRenderer, iDepthSize);
		Logger.w(TAG, "Constructor");
	}

	/**
	 * Declared to return the base type, so callers only see JokoRenderer.
	 */
	public static JokoRenderer generate(Context context, boolean standardRenderer, int iDepthSize){
		return new MyRenderer(context, standardRenderer, iDepthSize);
	}

	@Override
	public IParams generateParamsObject() {
		return new MyParams();
	}
	
	@Override
	public IScene generateScene(Context context, IParams params) {
		// The cast throws ClassCastException unless params is a MyParams, as generateParamsObject
		// supplies.
		return new Scene(context, (MyParams)params);
	}
}
