// Stand-in for the QQ Open SDK's UiError (com.tencent.tauth); only its type is used.
package com.tencent.tauth;

public class UiError {
}
