/*
 * Holds one shared stack of back-navigation entries, each naming a fragment, the fragment to
 * return to, and whether to remove it on return. Callers push entries, then peek at, pop or drop
 * the newest one; reads and removals on an empty stack return null or do nothing.
 */
package com.quarevel.lib.backstack;

import com.quarevel.lib.ui.BaseFragment;

import java.util.Stack;

public class KMBackStack {

	private static volatile KMBackStack instance;
	
	private Stack<BackStackInfo> mFragmentStack;
	
	public static KMBackStack getInstance() {
		if (instance == null) {
			instance = new KMBackStack();
		}
		return instance;
	}
	
	private KMBackStack() {
		mFragmentStack = new Stack<BackStackInfo>();
	}
	
	public void push(BackStackInfo pBackStackInfo) {
		mFragmentStack.push(pBackStackInfo);
	}
	
	public BackStackInfo getTopElement() {
		return getTopElement(false);
	}
	
	/**
	 * Passing true pops the entry and false leaves it in place.
	 */
	public BackStackInfo getTopElement(boolean pIsRetrieveWithRemove) {
		BackStackInfo res = null;
		if (!mFragmentStack.empty()) {
			if (pIsRetrieveWithRemove) {
				res = mFragmentStack.pop();
			} else {
				res = mFragmentStack.peek();
			}
		}
		return res;
	}
	
	public void removeTopElement() {
		if (!mFragmentStack.empty()) {
			mFragmentStack.pop();
		}
	}
	
	public boolean isEmpty() {
		return mFragmentStack.empty();
	}
	
	
	public static class BackStackInfo {

		public BaseFragment fragment;
		public BaseFragment returnFragment;
		public boolean removeOnReturn;
		
	}
	
}
