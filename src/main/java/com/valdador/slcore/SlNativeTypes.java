/*
 * A value holder for passing arguments to native code. Each constructor resets every field through
 * Clear, then sets only the field that matches its argument type.
 */
package com.valdador.slcore;

import android.util.Log;

public class SlNativeTypes {
	public boolean m_bVar;
	public int m_nVar;
	public long m_lVar;
	public float m_fVar;
	public double m_dVar;
	public String m_stringVar;
	public Object[] m_objectArrayVar;
	public Object m_objectVar;

	public SlNativeTypes() {
		Clear();
	}

	public SlNativeTypes(boolean var) {
		Clear();
		m_bVar = var;
	}

	public SlNativeTypes(int var) {
		Clear();
		m_nVar = var;
	}

	public SlNativeTypes(long var) {
		Clear();
		m_lVar = var;
	}

	public SlNativeTypes(String var) {
		Clear();
		m_stringVar = var;
	}

	public SlNativeTypes(Object var) {
		Clear();
		m_objectVar = var;
        Log.v("FacebookHelper", "m_objectVar: " + m_objectVar);
	}

	public SlNativeTypes(Object[] var) {
		Clear();
		m_objectArrayVar = var;
	}
	
	public void Clear() {
		m_bVar = false;
		m_nVar = 0;
		m_lVar = 0;
		m_fVar = 0.0f;
		m_dVar = 0.0d;
		// Strings reset to empty rather than null, unlike the two object fields.
		m_stringVar = "";
		m_objectVar = null;
		m_objectArrayVar = null;
	}
}
