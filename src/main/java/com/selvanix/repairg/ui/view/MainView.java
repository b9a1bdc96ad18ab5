/*
 * Empty interface for the main screen's view; it declares no methods.
 */
package com.selvanix.repairg.ui.view;

public interface MainView {
}
