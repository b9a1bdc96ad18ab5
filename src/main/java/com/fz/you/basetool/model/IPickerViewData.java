/*
 * Contract for objects shown in a picker, each supplying its display text.
 */
package com.fz.you.basetool.model;

public interface IPickerViewData {
	/**
	 * 显示的文本
	 */
	String getPickerViewText();
}
