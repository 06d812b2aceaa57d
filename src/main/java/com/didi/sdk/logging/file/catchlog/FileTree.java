/*
 * Payload for a file-tree upload: a millisecond timestamp taken at creation, kept as a string, and
 * a list of FileEntry items. Gson writes them out under the keys timestamp and data.
 */
package com.didi.sdk.logging.file.catchlog;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FileTree {

	@SerializedName("timestamp")
	private String timestamp = String.valueOf(System.currentTimeMillis());
	@SerializedName("data")
	private List<FileEntry> fileEntries = new ArrayList<>();

	public void addSubTree(FileEntry sub) {
		fileEntries.add(sub);
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
