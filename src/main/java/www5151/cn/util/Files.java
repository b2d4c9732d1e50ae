/*
 * Reads and writes small named code files in a hidden .hungup_code folder on external storage.
 * readCode returns null when Tool.readFile gives null, and saveCode creates the folder before
 * overwriting the file.
 */
package www5151.cn.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 注册码文件，保存在SD卡上
 */
public class Files {

	private static File codeFile(String name) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.hungup_code/" + name);
	}

	public static byte[] readCode(String name) {
		String content = Tool.readFile(codeFile(name).getAbsolutePath());
		// getBytes uses the platform default charset.
		return content == null ? null : content.getBytes();
	}

	public static void saveCode(String name, byte[] code) throws IOException {
		File file = codeFile(name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(code);
		} finally {
			out.close();
		}
	}
}
