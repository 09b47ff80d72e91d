package com.jalrodex.ad.pigai.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 把文件读成字节数组（上传 OSS 用）。
 */
public class ChangeFileToStream {
	public static byte[] fileToBytes(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}
}
