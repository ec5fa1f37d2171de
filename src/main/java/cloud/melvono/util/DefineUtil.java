/*
 * Shared size and colour constants. Font sizes step 10, 12, 14, 16 and icon sizes 24, 32, 40, 64,
 * from Xs to Lg. Colours are six-digit RGB hex values with no alpha byte.
 */
package cloud.melvono.util;

public class DefineUtil {

	public final static int FontXs = 10;
	public final static int FontSm = 12;
	public final static int FontSd = 14;
	public final static int FontLg = 16;
	public final static int IconXs = 24;
	public final static int IconSm = 32;
	public final static int IconSd = 40;
	public final static int IconLg = 64;

	public final static int GrayColor = 0xB2B2B2;
	public final static int BlueColor = 0x38ADFF;
	public final static int GreenColor = 0x31BB1D;
	public final static int RedColor = 0xE8595F;
	public final static int BackColor = 0xF0F0F3;
	public final static int DarkGrayColor = 0x909090;
	public final static int LightGrayColor = 0xF9F9F9;

}
