/*
 * Holds one directory entry and renders it as "name -D" for a directory or "name -F len=size" for
 * a file.
 */
package com.allevan.controls.admin;

public class FileInfo {
	public String name = "";
	public long size = 0;
	public Boolean isDir = false;
	@Override
	public String toString() {
		return isDir ?  name + " -D" : name + " -F len="+size;
	}
}
