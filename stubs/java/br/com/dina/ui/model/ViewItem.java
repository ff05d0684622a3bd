/*
 * Stand-in for the android-uitableview library (br.com.dina), which no registry serves: a table row
 * made of a ready-made view. The app only names this type.
 */
package br.com.dina.ui.model;

public class ViewItem {
}
