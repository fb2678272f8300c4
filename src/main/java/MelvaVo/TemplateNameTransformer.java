/*
 * Commons Collections Transformer that turns a RoamingTemplateIdentifier into its template name,
 * used by the editor to list template names.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import org.apache.commons.collections.Transformer;

class TemplateNameTransformer implements Transformer {
       final AbstractTemplateAttributesEditor owner;

       TemplateNameTransformer(AbstractTemplateAttributesEditor abstractTemplateAttributesEditor) {
           owner = abstractTemplateAttributesEditor;
       }

       @Override
       public Object transform(Object obj) {
           // Any input that is not a RoamingTemplateIdentifier throws ClassCastException.
           return ((RoamingTemplateIdentifier)obj).getTemplateName();
       }
}
