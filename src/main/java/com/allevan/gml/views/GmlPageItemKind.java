/*
 * The row kinds that GmlPage emits and GmlPageAdapter switches on to choose which view to build.
 */
package com.allevan.gml.views;

public enum GmlPageItemKind {PageHeader, GroupTitle, GroupTop, GroupBottom, GroupSeperator, GroupElement, GroupButton};
