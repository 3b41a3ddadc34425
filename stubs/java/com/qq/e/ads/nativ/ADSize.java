/*
 * Stand-in for the outside package com.qq.e.ads.nativ (Tencent GDT native express ads), written
 * from the app's calls. The size of an ad slot in dp; nothing reads it, since no ad is served.
 */
package com.qq.e.ads.nativ;

public class ADSize {

	public ADSize(int width, int height) {
	}
}
