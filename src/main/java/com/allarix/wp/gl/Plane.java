package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.SceneBase;

/**
 * A square of the given size centred on the origin, as two triangles. The constructor leaves
 * genPositionData to the first getPositionData: a subclass's fields are not set while it runs.
 */
public abstract class Plane extends FractureModel {
	protected float halfSize;
	protected float[] mPositionData;

	public Plane(SceneBase scene, float size) {
		super(scene);
		halfSize = size * 0.5f;
	}

	protected void genPositionData() {
		float h = halfSize;
		mPositionData = new float[] {
			-h, h, 0,
			-h, -h, 0,
			h, h, 0,
			h, h, 0,
			-h, -h, 0,
			h, -h, 0,
		};
	}

	@Override
	public float[] getPositionData() {
		if (mPositionData == null) {
			genPositionData();
		}
		return mPositionData;
	}
}
