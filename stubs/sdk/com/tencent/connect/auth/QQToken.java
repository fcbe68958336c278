// Stand-in for the QQ Open SDK's QQToken (com.tencent.connect.auth); only its type is used.
package com.tencent.connect.auth;

public class QQToken {
}
