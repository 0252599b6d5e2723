/*
 * Holds a row-major 3x3 float matrix and computes its inverse by cofactors; arrays are cloned in
 * and out, so callers cannot change the stored values.
 */
package com.norroren.android.compound;

/**
 * 3x3矩阵，数据按行存放，与Matrix.getValues()的顺序相同
 */
public class Matrix3 {

	private float[] data;

	public Matrix3(float[] values) {
		data = values.clone();
	}

	public float[] getValues() {
		return data.clone();
	}

	/**
	 * 逆矩阵：伴随矩阵除以行列式
	 */
	public Matrix3 inverseMatrix() {
		float a = data[0], b = data[1], c = data[2];
		float d = data[3], e = data[4], f = data[5];
		float g = data[6], h = data[7], i = data[8];

		float A = e * i - f * h;
		float B = f * g - d * i;
		float C = d * h - e * g;
		// A, B and C are the first-row cofactors, so det is the first-row expansion; det 0 gives
		// infinite or NaN entries, since float division does not throw.
		float det = a * A + b * B + c * C;

		return new Matrix3(new float[] {
				A / det, (c * h - b * i) / det, (b * f - c * e) / det,
				B / det, (a * i - c * g) / det, (c * d - a * f) / det,
				C / det, (b * g - a * h) / det, (a * e - b * d) / det });
	}
}
