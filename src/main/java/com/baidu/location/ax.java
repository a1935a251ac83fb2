package com.baidu.location;

import android.os.Environment;

/**
 * Fields of an interface are implicitly public, static and final. An implementing class reads them
 * as its own constants.
 */
interface ax {
	public final static int A = 54;

	public final static int B = 55;

	public final static int C = 51;

	public final static int D = 53;

	public final static int E = 13;

	public final static int F = 12000;

	public final static int G = 22;

	public final static int H = 65;

	public final static int J = 207;

	public final static int K = 21;

	public final static int L = 1;

	public final static int M = 61;

	public final static int N = 64;

	public final static int O = 5120;

	public final static int P = 205;

	public final static int Q = 11;

	public final static int b = 204;

	/**
	 * byte_ and L both hold 1, so a received value of 1 cannot tell which of the two constants was
	 * meant.
	 */
	public final static int byte_ = 1;

	public final static int c_2 = 209;

	public final static int case_ = 43;

	public final static int char_ = 26;

	public final static int d_2 = 0;

	public final static int do__2 = 25;

	public final static int e_2 = 42;

	public final static int else_ = 12;

	public final static int f_2 = 52;

	public final static int for_ = 2;

	public final static int g_2 = 110;

	public final static int goto_ = 14;

	public final static int h_2 = 31;

	/**
	 * This String constant is inlined at compile time into any class that reads it.
	 */
	public final static String i = "baidu_location_service";

	public final static int if_ = 203;

	public final static int int_ = 111;

	public final static int j_2 = 206;

	public final static int k_2 = 3;

	public final static int l_2 = 101;

	public final static int long_ = 202;

	public final static int m = 57;

	public final static int n = 28;

	public final static int new_ = 208;

	public final static int o_2 = 23;

	public final static int p = 27;

	public final static int q_2 = 15;

	public final static int r_2 = 4;

	public final static int s_2 = 63;

	public final static int t_2 = 201;

	public final static int try_ = 92;

	public final static int u = 62;

	public final static int v_2 = 91;

	public final static int void_ = 24;

	public final static int w_2 = 71;

	public final static int x_2 = 41;

	public final static int y_2 = 81;

	public final static int z_2 = 56;

	/**
	 * This expression is not a compile-time constant, so Environment.getExternalStorageDirectory()
	 * runs once, when the interface is initialized. The result is that root path followed by
	 * /baidu/tempdata.
	 */
	public final static String I = Environment
			.getExternalStorageDirectory().getPath()
			+ "/" + "baidu" + "/" + "tempdata";
}
