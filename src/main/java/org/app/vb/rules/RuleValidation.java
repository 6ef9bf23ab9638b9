package org.app.vb.rules;

import org.apache.log4j.Logger;

/**
 * This information captures all rule violations and runs the rule validations
 *
 */
public class RuleValidation {

	/** The log. */
	private static final Logger log = Logger.getLogger(RuleValidation.class);

	/**
	 * Instantiates a new rule validation.
	 *
	 * @param orginalPath the original path
	 * @param parseFilePath the parse file path
	 * @param projectName the project name
	 * @param parseLang  the parse language 
	 */
	public RuleValidation(String orginalPath, String parseFilePath, String projectName, String parseLang) {

		// Failures while starting the thread are logged only. Nothing is reported back to the
		// caller.
		try {
			initialize(orginalPath, parseFilePath, projectName, parseLang);
		} catch (Exception e) {
			log.error("Method name: RuleValidation " + e.getMessage(), e);
		}
	}

	/**
	 * This method is to initiate the thread
	 * 
	 * @param orginalPath
	 * @param parseFilePath
	 * @param projectName
	 * @param parseLang
	 */
	private void initialize(String orginalPath, String parseFilePath,
			String projectName, String parseLang) {

		InitRuleValidation ruleValidation = null;
		try {
			ruleValidation = new InitRuleValidation(orginalPath, parseFilePath,
					projectName, parseLang);

			// start returns at once. The constructor does not wait for the rule classes to finish,
			// because they run on their own thread.
			ruleValidation.start();
			ruleValidation = null;

		} catch (Exception e) {
			log.error("Method name: initialize " + e.getMessage(), e);
		} finally {
			ruleValidation = null;
		}
	}

	/**
	 * This nested class is to call the Rule violation class methods and start
	 * Rule violation parsing
	 */
	private class InitRuleValidation extends Thread {

		private String projName;
		private String parseLanguage;

		/**
		 * Instantiates a new inits the rule validation.
		 * 
		 * @param orginalPath
		 *            the original path
		 * @param parseFilePath
		 *            the parse file path
		 * @param projectName
		 *            the project name
		 * @param parseLang
		 *            the parse language
		 */
		public InitRuleValidation(String orginalPath, String parseFilePath,
				String projectName, String parseLang) {

			projName = projectName;
			parseLanguage = parseLang;

		}

		/*
		 * This method contains the full implementation of the thread.
		 */
		@Override
		public void run() {

			try {

				// The rule classes run one after another, each in its constructor. ErrorViolation
				// catches its own exceptions, so a failure there does not prevent the later
				// classes from running.
				new ErrorViolation(projName, parseLanguage);
				new CompatibleViolation(projName, parseLanguage);
				new MethodContentViolation(projName, parseLanguage);
				new DBCallViolation(projName, parseLanguage);
				new ClassViolation(projName, parseLanguage);
				new EncryptionViolation(projName, parseLanguage);

				new ResourceViolation(projName, parseLanguage);
				new TypeViolation(projName, parseLanguage);
				new ComplexityViolation(projName, parseLanguage);
			} catch (Exception e) {
				log.error("Method name: run " + e.getMessage(), e);
			} finally {
				projName = null;
				parseLanguage = null;
			}
		}
	}
}
