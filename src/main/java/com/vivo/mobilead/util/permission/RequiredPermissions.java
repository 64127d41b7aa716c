/*
 * Lists the permission names, decoded once at class load, that PermissionChecker requires the host
 * manifest to declare.
 */
package com.vivo.mobilead.util.permission;

import com.calsator.download.StringDecryptor;

public class RequiredPermissions {
    public static final String[] PERMISSIONS = {StringDecryptor.decrypt("NERcWDxDIAQ7MFhVQyBZLUUle3h9axd1FGIEG29neQdrEG8="), StringDecryptor.decrypt("NERcWDxDIAQ7MFhVQyBZLUUle31qYwdvG28TAW9qZBJmG3kfGnh5bRY=")};
}
