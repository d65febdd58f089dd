/*
 * Walks a view tree depth-first and calls onUpdateBroadcast with the given var provider on the
 * view and on every descendant implementing IGmlUpdateBroadcast, each parent before its children.
 */
package com.allevan.gml.views;

import android.view.View;
import android.view.ViewGroup;

import com.allevan.interfaces.IGmlUpdateBroadcast;
import com.allevan.interfaces.IVarProvider;

public class GmlUpdateBroadcastMessage {
	public static void sendMessage(View view, IVarProvider iVarProvider) {
		if (view instanceof IGmlUpdateBroadcast) {

			IGmlUpdateBroadcast gmlUpdateBroadcast = (IGmlUpdateBroadcast) view;
			gmlUpdateBroadcast.onUpdateBroadcast(iVarProvider);
		}

		if (view instanceof ViewGroup) {

			ViewGroup viewGroup = (ViewGroup) view;
			// A view that is both a receiver and a ViewGroup is notified first, then its children
			// are visited.
			for (int ind = 0; ind < viewGroup.getChildCount(); ind++) {
				View childView = viewGroup.getChildAt(ind);
				sendMessage(childView, iVarProvider);
			}
		}
	}
}
