package com.braredor.scan.scanningking.utils;

/**
 * 短提示：与 com.braredor.common.utils.ToastUtil 相同。
 */
public class ToastUtil extends com.braredor.common.utils.ToastUtil {
}
