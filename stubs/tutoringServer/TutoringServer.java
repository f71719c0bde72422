/*
 * Stand-in for the tutoring server, which judges a student's solution against a problem's
 * constraints and is not rebuilt here. A small HTTP server on this machine's loopback address, at
 * the port given on its command line, answers submit-solution with a plain check of the posted
 * solution: a diagram (page 1) needs a state and a transition, and every transition a state at
 * both ends; a formula step (page 2) needs an answer in its available component. It prints one
 * line per submission.
 */
package tutoringServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TutoringServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/submit-solution", exchange -> answer(exchange));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> form = new HashMap<String, String>();
			for (String field : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
				String[] pair = field.split("=", 2);
				form.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
			}
			String level = form.get("feedback-level").isEmpty() ? "simple" : form.get("feedback-level");
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(form.get("solution")))).getDocumentElement();
			String page = root.getAttribute("page-number");
			String step;
			String fault;
			if ("1".equals(page)) {
				step = "diagram";
				fault = diagramFault(root);
			} else {
				Element component = find(root, "solution-component", "status", "available");
				step = component == null ? "none" : component.getAttribute("label");
				fault = component == null ? "No step of the solution is available." : stepFault(component);
			}
			System.out.println("page " + page + ", step " + step + ": " + (fault == null ? "correct" : "not correct, " + fault));
			String text = fault == null ? "<p>Correct.</p>" : "<p>" + fault + "</p>";
			body = "<feedback solution-correct=\"" + (fault == null) + "\" next-feedback-level=\"" + escape(level) + "\">"
					+ escape(text) + "</feedback>";
		} catch (Exception e) {
			status = 400;
			body = "Not a solution: " + e;
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Why the diagram is not complete, or null when it is. */
	private static String diagramFault(Element root) {
		Element states = find(root, "solution-component", "label", "State");
		Element transitions = find(root, "solution-component", "label", "Transition");
		if (states == null || find(states, "solution-component-instance", null, null) == null) {
			return "The diagram has no state.";
		}
		if (transitions == null || find(transitions, "solution-component-instance", null, null) == null) {
			return "The diagram has no transition.";
		}
		NodeList instances = transitions.getElementsByTagName("solution-component-instance");
		for (int i = 0; i < instances.getLength(); i++) {
			Element transition = (Element) instances.item(i);
			Element begin = find(transition, "related-element", "index", "10");
			Element end = find(transition, "related-element", "index", "11");
			if (begin == null || end == null || find(begin, "instance", null, null) == null || find(end, "instance", null, null) == null) {
				return "Transition " + find(transition, "value-element", "index", "0").getAttribute("value")
						+ " does not have a state at both ends.";
			}
		}
		return null;
	}

	/** Why the available step holds no answer, or null when it holds one. */
	private static String stepFault(Element component) {
		Element instance = find(component, "solution-component-instance", null, null);
		String value = "";
		if (instance != null) {
			value = "Formula".equals(component.getAttribute("label")) ? instance.getAttribute("concept-name")
					: find(instance, "value-element", "index", "0").getAttribute("value");
		}
		if (value.trim().isEmpty() || value.startsWith("Select ")) {
			return "The " + component.getAttribute("label") + " step has no answer.";
		}
		return null;
	}

	/** The first element below parent with the tag and, unless attribute is null, that value. */
	private static Element find(Element parent, String tag, String attribute, String value) {
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			if (attribute == null || value.equals(element.getAttribute(attribute))) {
				return element;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
