/*
 * Sends alert mail over authenticated SMTP with STARTTLS, using the email.* properties. Each alert
 * type is limited to one mail per PublicVariable.emailMonitorTime milliseconds: the last send time
 * per signType is recorded in the shared SEND_EMAIL_TYPE_LIST map. When email.enable is false the
 * throttling still runs, but the mail is only logged.
 */
package com.zw.protocol.util;

import com.zw.pcommon.PublicVariable;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 说明:邮件工具层 
 */
@Component
public class EmailUtil {
    private static final Logger logger = LoggerFactory.getLogger(EmailUtil.class);

    //是否启用
    @Value("${email.enable}")
    private Boolean enable;
    //接收人邮箱
    @Value("${email.receiveEmails}")
    private String receiveEmails;
    //发送人邮箱
    @Value("${email.fromEmailUser}")
    private String fromEmailUser;
    //发送人邮箱密码
    @Value("${email.fromEmailPwd}")
    private String fromEmailPwd;
    //标记
    @Value("${email.title}")
    private String sysTitle;
    //SMTP服务器
    @Value("${email.host}")
    private String host;
    //SMTP端口
    @Value("${email.port}")
    private String port;


    /**
     * 功能:发送邮件
     *
     * @param sendTitle   主题
     * @param sendMessage 内容
     */
    public synchronized void sendEmail(String sendTitle, String sendMessage, String signType) {
        // The method is synchronized, so reading, checking and recording the per-type timestamp
        // happen as one step for all callers of this bean.
        try {
            Long lastTime = PublicVariable.SEND_EMAIL_TYPE_LIST.get(signType);
            boolean shouldSend = false;
            // The first alert of a type is always sent. For later ones, with emailMonitorTime at
            // 600000 and the last send at t, a call at t+300000 returns silently, and a call at
            // t+600000 sends and stores the new time.
            if (lastTime == null) {
                shouldSend = true;
                lastTime = System.currentTimeMillis();
            }
            Long nowTime = System.currentTimeMillis();
            if (!shouldSend && nowTime - lastTime >= PublicVariable.emailMonitorTime) {
                shouldSend = true;
            }
            if (!shouldSend) {
                return;
            }
            // The timestamp is stored before sending, so a send that fails still silences that
            // type for the full interval.
            PublicVariable.SEND_EMAIL_TYPE_LIST.put(signType, nowTime);
            PublicVariable.lastSendMsgTime = nowTime;
            if (!enable) {
                logger.info("邮件待发送;邮件标题:" + sendTitle + ";邮件内容:" + sendMessage);
                return;
            }
            Properties props = new Properties();
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.host", host);
            props.put("mail.smtp.port", port);
            Session session = Session.getInstance(props, new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(fromEmailUser, fromEmailPwd);
                }
            });
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(fromEmailUser));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(receiveEmails));
            message.setSubject(sendTitle);
            // The body is HTML with sysTitle in front. receiveEmails may hold several
            // comma-separated addresses, because InternetAddress.parse splits them.
            message.setText(sysTitle + "<br/><br/><br/>" + sendMessage, "UTF-8", "html");
            Transport.send(message);
            logger.info("邮件成功发送-接收者:" + receiveEmails + ";邮件标题:" + sendTitle + ";邮件内容:" + sendMessage);
        } catch (MessagingException e) {
            logger.error("邮件发送异常:" + sendTitle + ";邮件内容:" + sendMessage + ";异常信息:" + e.getMessage(), e);
        }
    }


}
