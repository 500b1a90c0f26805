package com.novell.WebServiceSDK;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Part of the backup service stand-in: one restore, run from the DSBACKUP: elements of a
 * performRestore request. Each status line goes as a message to the client's subscribers of
 * the status event and, once the restore has begun, to its log file. A question stops the
 * restore until the answer comes back or the operation is cancelled.
 */
final class RestoreRun
{
    private static final String STATUS = "novell.embox.dsbackup.Status";

    private final WebService   m_client;
    private final Element      m_params;
    private final File         m_backupFile;
    private final File         m_logFile;
    private final List<String> m_lines = new ArrayList<>();
    private File               m_rflDirectory;
    private List<String>       m_rfls;
    private String             m_waitingFor;

    private RestoreRun(WebService client, Element params)
    {
        m_client = client;
        m_params = params;
        m_backupFile = new File(param("backupFileName"));
        m_logFile = new File(param("logFileName"));
    }

    static WSMessage start(WebService client, String params) throws WSException
    {
        Element element;
        try
        {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(params))).getDocumentElement();
        }
        catch (Exception e)
        {
            throw new WSException("WS: the restore request could not be read: " + e.getMessage());
        }
        RestoreRun run = new RestoreRun(client, element);
        if (!run.m_backupFile.isFile())
            return WSMessage.result(2, "The backup file " + run.m_backupFile + " does not exist.");
        client.m_restore = run;
        if (run.m_logFile.exists())
            run.ask("overwrite", "YesNo", "The log file " + run.m_logFile + " already exists. Overwrite it?", List.of());
        else
            run.restore();
        return WSMessage.result(0, null);
    }

    /**
     * Takes the first Item of the Answer appended to the question's params.
     */
    void answer(Element params)
    {
        String waitingFor = m_waitingFor;
        m_waitingFor = null;
        NodeList answers = params.getElementsByTagName("Answer");
        NodeList items = 0 == answers.getLength() ? null : ((Element) answers.item(0)).getElementsByTagName("Item");
        String answer = null == items || 0 == items.getLength() ? "" : items.item(0).getTextContent();

        if ("overwrite".equals(waitingFor))
        {
            if ("Yes".equalsIgnoreCase(answer))
                restore();
            else
                end("The restore was not started: the log file " + m_logFile + " was kept.");
        }
        else if ("rflDirectory".equals(waitingFor))
        {
            m_rflDirectory = new File(answer);
            if (m_rflDirectory.isDirectory())
                findLogs();
            else
            {
                say("No roll-forward logs were applied: the directory " + answer + " was not found.");
                finish();
            }
        }
        else if ("lastRFL".equals(waitingFor))
            applyLogs(answer);
    }

    void cancel()
    {
        if (null != m_waitingFor)
        {
            m_waitingFor = null;
            end("The restore was cancelled.");
        }
    }

    private void restore()
    {
        say("Restoring the directory database from " + m_backupFile + " (" + m_backupFile.length() + " bytes).");
        if (null == param("rflDirName"))
            finish();
        else
        {
            m_rflDirectory = new File(param("rflDirName"));
            if (m_rflDirectory.isDirectory())
                findLogs();
            else
                ask("rflDirectory", "Input", "The roll-forward log directory " + m_rflDirectory
                    + " was not found. Enter the directory that holds the roll-forward logs.", List.of());
        }
    }

    private void findLogs()
    {
        m_rfls = new ArrayList<>();
        for (File file : m_rflDirectory.listFiles())
            if (file.isFile())
                m_rfls.add(file.getName());
        m_rfls.sort(null);

        if (m_rfls.isEmpty())
        {
            say("No roll-forward logs were found in " + m_rflDirectory + ".");
            finish();
        }
        else if (1 == m_rfls.size())
            applyLogs(m_rfls.get(0));
        else
            ask("lastRFL", "List", "Apply the roll-forward logs up to which one?", m_rfls);
    }

    private void applyLogs(String last)
    {
        int lastIndex = m_rfls.indexOf(last);
        if (0 > lastIndex)
            say("No roll-forward logs were applied: " + last + " is not in " + m_rflDirectory + ".");
        for (int i = 0; i <= lastIndex; i++)
            say("Applied the roll-forward log " + m_rfls.get(i) + ".");
        finish();
    }

    private void finish()
    {
        if (null != param("restoreSecurityFiles"))
            say("Restored the security files.");
        if (null != param("restoreIncludeFiles"))
            say("Restored the include files.");
        if (null != param("openDatabaseAfterRestore"))
            say("Opened the database after the restore.");
        if (null != param("activateDIBafterVerify"))
            say("Activated the database after verifying it.");
        end("The restore has completed.");
    }

    private void ask(String waitingFor, String type, String question, List<String> items)
    {
        m_waitingFor = waitingFor;
        Document document = WSMessage.newDocument();
        Element element = document.createElement("Question");
        element.setAttribute("type", type);
        if ("Input".equals(type))
            element.setAttribute("maxInput", "255");
        element.appendChild(document.createElement("QuestionMessage")).setTextContent(question);
        for (String item : items)
            element.appendChild(document.createElement("Item")).setTextContent(item);
        document.getDocumentElement().appendChild(element);
        m_client.post(STATUS, new WSMessage(document, 0, null, this));
    }

    private void say(String line)
    {
        m_lines.add(line);
        post(line, false);
    }

    /**
     * The last line; the log is written only when the restore has begun.
     */
    private void end(String line)
    {
        boolean begun = !m_lines.isEmpty();
        m_lines.add(line);
        if (begun)
        {
            try
            {
                Files.write(m_logFile.toPath(), m_lines);
            }
            catch (IOException e)
            {
                line += " The log file could not be written: " + e.getMessage();
            }
        }
        post(line, true);
        m_client.m_restore = null;
    }

    private void post(String line, boolean eventEnd)
    {
        Document document = WSMessage.newDocument();
        if (eventEnd)
            document.getDocumentElement().setAttribute("EventEnd", "true");
        document.getDocumentElement().appendChild(document.createElement("DSBACKUP:Message")).setTextContent(line);
        m_client.post(STATUS, new WSMessage(document, 0, null, null));
    }

    /**
     * The text of the DSBACKUP: element of that name, or null when the request has none.
     */
    private String param(String name)
    {
        NodeList elements = m_params.getElementsByTagName("DSBACKUP:" + name);
        return 0 == elements.getLength() ? null : elements.item(0).getTextContent();
    }
}
