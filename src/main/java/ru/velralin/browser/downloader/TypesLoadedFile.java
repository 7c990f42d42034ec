/*
 * Lists download states with fixed numeric ids. getTypesLoadedFileId searches for the matching id,
 * so 2 gives PROBLEM and an unknown id gives null.
 */
package ru.velralin.browser.downloader;

public enum TypesLoadedFile {
	LOADING(0),
	READY(1),
	PROBLEM(2),
	ABSENT(3),
	UNDEFINED(4);
	
	final int mTypeId;
	
	private TypesLoadedFile(int pTypeId) {
		mTypeId = pTypeId;
	}

	public int getTypeId() {
		return mTypeId;
	}
	
	public static TypesLoadedFile getTypesLoadedFileId(int pTypeId) {
		TypesLoadedFile lTempResult = null;
		for (TypesLoadedFile lTypesLoadedFile : values()) {
			if (lTypesLoadedFile.getTypeId() == pTypeId) {
				lTempResult = lTypesLoadedFile;
				break;
			}
		}
		return lTempResult;
	}
	
	  
	
}
