package com.allarix.wp.gl;

/**
 * A touch position in pixels, queued for the GL thread.
 */
public class TouchEvent {
	public float x, y;
}
