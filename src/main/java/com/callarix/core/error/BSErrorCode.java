package com.callarix.core.error;

/**
 * Plain int codes from 1001 to 1011, carried in BSException and read back by CallaRix.
 */
public interface BSErrorCode {
	int INVALID_REUEST		 			= 1001;
	int INVALID_INPUT 					= 1002;
	int	INVALID_URI						= 1003;
	int NETWORK_POST_JSON_EXCEPTION		= 1004;
	int MALFORMED_URL_EXCEPTION			= 1005;
	int SDK_INITILIAZATION_FAILED		= 1006;
	int SDK_NOT_INITIALIZED				= 1007;
	int RESTORE_FAILED					= 1008;
	int BACKUP_FAILED					= 1009;
	int RESTORE_FAILED_WRONG_PIN		= 1010;
	int INVALID_QRCODE					= 1011;

}
