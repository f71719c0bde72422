package processView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The applet's connection to the tutoring server, which is found at the applet's code base.
 */
public class ASPIREServerConnection {

	public static String SUBMIT_URL = "submit-solution";

	private ProcessApplet applet;

	public ASPIREServerConnection(ProcessApplet applet) {
		this.applet = applet;
	}

	/**
	 * Posts the solution to the server and returns its feedback, an element of the form
	 * {@code <feedback solution-correct="true" next-feedback-level="LEVEL">TEXT</feedback>}. When
	 * the server cannot be reached or answers anything else, the message returned is not correct
	 * and its text says so.
	 *
	 * @param feedbackLevel the named feedback level, or null for the server's default
	 */
	public FeedbackMessage submitSolution(String solutionXML, String feedbackLevel) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(applet.getCodeBase(), SUBMIT_URL).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			String form = field("user-name", applet.getUserName()) + "&" + field("ontology-id", applet.getOntologyID())
					+ "&" + field("feedback-level", feedbackLevel) + "&" + field("solution", solutionXML);
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			Element feedback = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			if (!"feedback".equals(feedback.getTagName())) {
				throw new IllegalStateException("the answer is a " + feedback.getTagName() + ", not feedback");
			}
			return new FeedbackMessage(feedback.getTextContent(), feedback.getAttribute("solution-correct"),
					feedback.getAttribute("next-feedback-level"));
		} catch (Exception e) {
			return new FeedbackMessage("<p>The tutoring server could not be reached or gave no feedback ("
					+ Externaliser.escape(e.toString()) + "). Please try again.</p>", "false", feedbackLevel);
		}
	}

	/** A form field; a null value is sent empty. */
	private static String field(String name, String value) throws java.io.UnsupportedEncodingException {
		return name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
