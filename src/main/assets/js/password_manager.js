(function () {
    var bridge = window._JavaScriptFormInterface;
    if (!bridge || window.logins) {
        return;
    }

    // The form's password field and the text field before it, or null for a form without one.
    function fields(form) {
        var user = null;
        for (var i = 0; i < form.elements.length; i++) {
            var input = form.elements[i];
            if (input.type == 'password') {
                return {user: user, pass: input};
            }
            if (input.type == 'text' || input.type == 'email') {
                user = input;
            }
        }
        return null;
    }

    function describe(form, found) {
        return {
            originURL: location.href,
            actionURL: form.action,
            usernameElement: found.user ? (found.user.name || found.user.id) : '',
            passwordElement: found.pass.name || found.pass.id,
            usernameValue: found.user ? found.user.value : '',
            passwordValue: found.pass.value
        };
    }

    window.logins = {
        // The app answers with the stored logins ("loginsFound") and asks for the submitted one
        // ("extract").
        inject: function (message) {
            for (var i = 0; i < document.forms.length; i++) {
                var form = document.forms[i], found = fields(form);
                if (!found) {
                    continue;
                }
                if (message.action == 'loginsFound') {
                    message.payload.forms.forEach(function (login) {
                        if (login.actionURL != form.action || !login.passwordValue) {
                            return;
                        }
                        var user = login.usernameElement ? form.elements[login.usernameElement] : found.user;
                        var pass = login.passwordElement ? form.elements[login.passwordElement] : found.pass;
                        if (user) {
                            user.value = login.usernameValue;
                        }
                        if (pass) {
                            pass.value = login.passwordValue;
                        }
                    });
                } else if (message.action == 'extract' && form.action == message.payload.actionURL && found.pass.value) {
                    bridge.saveFormData(JSON.stringify({action: 'saveLogin', payload: describe(form, found)}));
                }
            }
        }
    };

    var forms = [];
    for (var i = 0; i < document.forms.length; i++) {
        var found = fields(document.forms[i]);
        if (found) {
            forms.push(describe(document.forms[i], found));
        }
    }
    if (forms.length > 0) {
        bridge.loadFormData(JSON.stringify({action: 'formsChecked', payload: {forms: forms}}));
    }
})();
