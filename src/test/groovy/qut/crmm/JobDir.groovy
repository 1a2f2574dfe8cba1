package qut.crmm

/**
 * Lays out the tests' working directory (target/test-run) the way the jobs expect it: the shipped
 * conf/ files and test data copied under the names each main reads. Also catches what a job prints.
 */
class JobDir {

	static final File ROOT = new File('../..')

	static void conf() {
		['config.conf', 'relationTypes.txt', 'properties.yaml'].each { copy("conf/$it", "conf/$it") }
	}

	/** Copies a file of the project (e.g. src/test/data/...) to a path in the working directory. */
	static File copy(String from, String to) {
		File target = new File(to)
		target.absoluteFile.parentFile.mkdirs()
		target.bytes = new File(ROOT, from).bytes
		target
	}

	static String out(Closure job) {
		PrintStream saved = System.out
		ByteArrayOutputStream bytes = new ByteArrayOutputStream()
		System.setOut(new PrintStream(bytes, true, 'UTF-8'))
		try {
			job()
		} finally {
			System.setOut(saved)
		}
		bytes.toString('UTF-8')
	}
}
