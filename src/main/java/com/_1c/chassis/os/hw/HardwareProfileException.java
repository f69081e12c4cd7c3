package com._1c.chassis.os.hw;

/**
 * Исключение, выбрасываемое в случае ошибки при получении характеристик {@link IHardwareProfile}
 */
public class HardwareProfileException extends RuntimeException {

	/**
	 * Unchecked, so the getters and the gateway's lambdas can throw it without declaring it.
	 */
	public HardwareProfileException(String message) {
		super(message);
	}

	public HardwareProfileException(String message, Throwable cause) {
		super(message, cause);
	}

}
