/*
 * Stand-in for the cardsui library (com.fima.cardsui), which no registry serves: a card supplies the
 * view shown for it through getCardContent.
 */
package com.fima.cardsui.objects;

import android.content.Context;
import android.view.View;

public abstract class Card {

	public abstract View getCardContent(Context context);
}
