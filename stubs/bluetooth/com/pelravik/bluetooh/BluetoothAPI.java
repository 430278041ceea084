// Stand-in for the Bluetooth ESC/POS printer SDK: printed text goes to standard output as GBK bytes.
package com.pelravik.bluetooh;

import java.nio.charset.Charset;

public class BluetoothAPI {
	private volatile boolean open;

	public int openPrinter(String mac, String pwd) {
		open = mac != null && mac.length() > 0;
		return open ? 0 : 1;
	}

	public int CheckPrinterStatus() {
		return open ? 0 : 1;
	}

	public void initPrinter() {
	}

	public void Print(String text) {
		PrintByte(text.getBytes(Charset.forName("GBK")));
	}

	public void PrintByte(byte[] data) {
		System.out.write(data, 0, data.length);
		System.out.flush();
	}

	public void PrintLn() {
		PrintByte(new byte[] { '\n' });
	}

	public void PrintSpace(int mode, int size) {
	}

	public void SetCenter(int center) {
	}

	public void SetLeftmargin(int margin) {
	}

	public void SetZoomCharacter(int zoom) {
	}
}
