package com.calsator.download;

import java.util.List;

public abstract interface TagLoader {

	abstract boolean isLoaded();

	abstract void loadTags(List<String> loaders);
}
