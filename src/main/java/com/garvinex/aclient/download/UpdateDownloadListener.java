package com.garvinex.aclient.download;

/**
 * Callbacks reporting a download's start, size, progress, pause, completion and failure.
 */
public interface UpdateDownloadListener {
	/**
	 * 下载开始
	 */
	public void onStart();

	/**
	 * 获取文件大小，与分片大小
	 * fileSize,pieceSize 分片大小
	 */
	public void onGetFileInfo(int fileSize, int pieceSize);

	/**
	 * 下载进度变化
	 */
	public void onProgress(int progress);

	/**
	 * 暂停
	 */
	public void onPause();

	/**
	 * 下载完成
	 */
	public void onFinished();

	/**
	 * 下载失败
	 */
	public void onFailed();
}
