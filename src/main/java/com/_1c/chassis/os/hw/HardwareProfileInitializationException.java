package com._1c.chassis.os.hw;

/**
 * Исключение, выбрасываемое в случае ошибки при инициализации {@link IHardwareProfile}
 */
public class HardwareProfileInitializationException extends RuntimeException {

	/**
	 * Unchecked, so the factory methods can throw it without declaring it.
	 */
	public HardwareProfileInitializationException(String message) {
		super(message);
	}

	public HardwareProfileInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

}
